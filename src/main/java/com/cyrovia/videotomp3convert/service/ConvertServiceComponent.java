/*
 * Declares the injection entry point that HiltServiceBase calls for ConvertService.
 */
package com.cyrovia.videotomp3convert.service;

public interface ConvertServiceComponent {

  void inject(ConvertService service);

}

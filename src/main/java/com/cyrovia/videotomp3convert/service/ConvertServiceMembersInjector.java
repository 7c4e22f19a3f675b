/*
 * Assigns the single AppPreferences instance given at construction to each ConvertService it
 * injects.
 */
package com.cyrovia.videotomp3convert.service;

import dagger.MembersInjector;

import cyletra.codebase.AppPreferences;

public final class ConvertServiceMembersInjector implements MembersInjector<ConvertService> {

  @Override
  public void injectMembers(ConvertService instance) {
    // The stored instance itself is passed rather than a provider, so every injected service gets
    // the same object.
    injectUsageCounter(instance, this.usageCounter);
  }

  private final AppPreferences usageCounter;

  public ConvertServiceMembersInjector(
      AppPreferences usageCounter) {
    this.usageCounter = usageCounter;
  }

  public static void injectUsageCounter(ConvertService instance,
      AppPreferences usageCounter) {
    instance.usageCounter = usageCounter;
  }
}

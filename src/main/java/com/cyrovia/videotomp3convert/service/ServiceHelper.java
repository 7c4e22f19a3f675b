package com.cyrovia.videotomp3convert.service;

/**
 * Final and declares no members, so it carries no state.
 */
public final class ServiceHelper {
}

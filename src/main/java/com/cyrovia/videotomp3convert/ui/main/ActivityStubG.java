/*
 * An empty final class with no fields, methods or behaviour.
 */
package com.cyrovia.videotomp3convert.ui.main;

public final class ActivityStubG {
}

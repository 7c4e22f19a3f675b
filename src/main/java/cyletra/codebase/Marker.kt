/*
 * Empty interface; implementing types only gain Marker as a supertype.
 */
package cyletra.codebase

interface Marker

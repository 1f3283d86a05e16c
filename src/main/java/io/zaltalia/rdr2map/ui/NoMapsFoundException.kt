package io.zaltalia.rdr2map.ui

/**
 * Thrown by the splash screen's load when no published map is left, so it can show its own message.
 */
object NoMapsFoundException : Exception("No maps found")

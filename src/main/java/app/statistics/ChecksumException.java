package app.statistics;

/**
 * Exception thrown when checksum of statistics string is invalid.
 */
class ChecksumException extends Exception {
}

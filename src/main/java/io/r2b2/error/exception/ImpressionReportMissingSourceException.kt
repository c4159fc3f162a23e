/*
 * The winning bid has no source, so no impression report is sent.
 */
package io.r2b2.error.exception

class ImpressionReportMissingSourceException : R2b2Exception("The winning bid has no `ext.r2b2.source` for the impression report")

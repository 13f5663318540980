/*
 * Three interaction modes, package-private, so usable only within this package.
 */
package com.welrelix.tools.optimization.report;

enum ReportingInteractionMode {
    SILENT, NOTIFICATION, TOAST
}

package com.geoway.vtile.datasource.ogr.connection;

import com.geoway.vtile.datasource.ogr.shell.read.IOgrReadShell;

/**
 * Stand-in for the engine library's OGR connection.
 */
public interface IOgrConnection {
    IOgrReadShell getReadShell();
}

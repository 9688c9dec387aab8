/*
 * Declares a class with no fields, methods or behaviour.
 */
package com.alsara.debugger.metadata;

public class ZKDataSync {}

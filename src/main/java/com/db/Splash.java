/*
 * Empty class in com.db with no fields, methods or behavior.
 */
package com.db;

public class Splash {
}

/*
 * An empty final class that declares no request codes or members.
 */
package com.quaravo.gallifreyan;

public final class RequestCodes {
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixnoro.thirdpush;

public class OPPOPushImpl {
}

/*
 * Stand-in for the ZMYX channel SDK (sign-in and billing service, not served): the result of a
 * paid payment; the stand-in never pays, so it carries nothing.
 */
package com.zmyx.sdk.open;

public class PayResult {
}

/* Stand-in for Facebook Audience Network's Ad interface (marker only; this stand-in never serves ads). */
package com.facebook.ads;

public interface Ad {
}

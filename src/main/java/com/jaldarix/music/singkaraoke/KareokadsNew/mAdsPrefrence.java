/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

public class mAdsPrefrence
{
}

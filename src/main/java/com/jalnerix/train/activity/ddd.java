/*
 * Declares an empty public class with no members or behavior.
 */
package com.jalnerix.train.activity;

public class ddd {
}

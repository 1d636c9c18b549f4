package com.yy.china.baseball.sportsactivities.bean;

/**
 * A sign-up field as an activity's "signingUpItems" list carries it: the same fields as
 * SignUpItem.
 */
public class SigningUpItems extends SignUpItem {
}

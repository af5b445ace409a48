/*
 * Stand-in for the voice service's keyword kinds.
 */
package com.norlelor.tv.voice.service;

public enum KeyWordType {
    DEFAULT
}

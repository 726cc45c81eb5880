// Stand-in for the speech-scoring cloud SDK (not served by any registry here); see the class comment below.
package com.constraint;

/**
 * Stand-in for the speech-scoring SDK's choice of where scoring runs (cloud or on the device).
 * This project's stand-in always scores on the device; AUTO is the only value the app names.
 */
public enum CoreProvideTypeEnum {
    AUTO
}

// Stand-in for the web-account service's bundle keys (no registry serves the SDK): toString() is the key.
package com.aldatia.niceplaytoollist;

public enum AldaTiaToolKeys {
    Account,
    Password
}

// Stand-in for the sign-in service's bundle keys (no registry serves the SDK): toString() is the key.
package com.aldatia.authclient_three;

public enum NPPlayGameKeys {
    NPGameUid,
    TOKEN,
    IsGooglePlayBinding
}

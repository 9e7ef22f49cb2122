// Stand-in for outside code (a library not served by any registry): only the members the project calls.
package com.facebook;

public class FacebookException extends RuntimeException {
}

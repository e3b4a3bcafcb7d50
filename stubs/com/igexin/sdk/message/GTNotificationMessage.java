// Stand-in for the GeTui push SDK's notification message (no members used).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}

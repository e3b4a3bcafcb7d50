// Stand-in for the IM SDK's conversation category (com.velleRia): the constants the app uses.
package com.velleRia.data;

public enum CategoryId {
    PERSONAL, GROUP, DISCUSSION, BROADCAST
}

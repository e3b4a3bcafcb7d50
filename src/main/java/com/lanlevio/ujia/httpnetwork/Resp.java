package com.lanlevio.ujia.httpnetwork;

/**
 * Base of the upload reply beans.
 */
public class Resp {
}

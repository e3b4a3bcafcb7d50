/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.lanlevio.ujia.main.entity.meeting;

public class SetMemberMuteResponse {

}

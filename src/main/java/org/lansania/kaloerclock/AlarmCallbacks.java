/*
 * Declares no methods, so implementing it adds no obligations.
 */
package org.lansania.kaloerclock;

public interface AlarmCallbacks
{
}

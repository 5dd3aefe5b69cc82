/*
 * Adds nothing to AudioActivity and shares its static callbacks and behaviour.
 */
package com.huawei.fastapp.album.api.audio;

public class AudioActivityEntry4 extends AudioActivity{

}

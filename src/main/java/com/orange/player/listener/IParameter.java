/*
 * Carries an integer return code in a public field.
 */
package com.orange.player.listener;

//返回码及说明
public class IParameter {

    public int reCode;

    public IParameter(int reCode, String reMsg) {
        this.reCode = reCode;
    }
}

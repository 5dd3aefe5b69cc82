package com.huawei.fastapp;

/**
 * An activity that hosts the agreement flow and lays itself out by the screen it is shown on in
 * split mode; AgreementFlow tells it before the HMS sign-in: 1 the primary screen, 2 the other one.
 */
public interface AgreementHostActivity {
    void setScreenPosition(int screenPosition);
}

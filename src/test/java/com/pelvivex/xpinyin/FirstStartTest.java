package com.pelvivex.xpinyin;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class FirstStartTest extends AppTest {

    @Test
    public void freshInstallOpensPrivacyScreen() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.isFinishing());
        PrivicyActity privacy = follow(main, PrivicyActity.class);
    }
}

package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class LoginJobTest extends Harness {

    @Test
    public void aStudentWithRoleInfoLandsOnTheMainScreen() throws Exception {
        Intent next = logIn("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}

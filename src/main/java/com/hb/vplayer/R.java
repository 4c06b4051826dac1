package com.hb.vplayer;

public final class R {
}

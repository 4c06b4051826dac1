package com.hb.cas;

public final class R {}

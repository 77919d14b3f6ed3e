package com.tordafen.utils;

public class MD5Util {
}

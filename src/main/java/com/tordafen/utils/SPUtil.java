package com.tordafen.utils;

public class SPUtil {
}

package com.tordafen.utils;

public class CommonUtil {
}

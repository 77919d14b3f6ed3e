package com.tordafen.utils;

public class FormatCheckUtils {
}

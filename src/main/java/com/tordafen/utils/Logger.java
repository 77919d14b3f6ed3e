package com.tordafen.utils;

public class Logger {
}

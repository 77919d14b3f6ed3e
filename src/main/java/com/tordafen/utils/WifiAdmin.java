package com.tordafen.utils;

public class WifiAdmin {
}

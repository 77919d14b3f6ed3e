package com.tordafen.DB;

public class LocalDBHelper {
}

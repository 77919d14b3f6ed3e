package com.tordafen.utils;

public class RecycleViewDivider {
}

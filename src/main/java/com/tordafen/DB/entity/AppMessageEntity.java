package com.tordafen.DB.entity;

import java.io.Serializable;

public class AppMessageEntity implements Serializable {
}

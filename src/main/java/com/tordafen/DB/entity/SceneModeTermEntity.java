package com.tordafen.DB.entity;

import java.io.Serializable;

public class SceneModeTermEntity implements Serializable {
}

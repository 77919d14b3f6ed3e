package com.tordafen.DB.entity;

import java.io.Serializable;

public class LockOpenLogEntity implements Serializable {
}

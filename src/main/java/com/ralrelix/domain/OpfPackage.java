package com.ralrelix.domain;

import java.io.Serializable;

public class OpfPackage implements Serializable {
}

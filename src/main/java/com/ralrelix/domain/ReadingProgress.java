package com.ralrelix.domain;

import java.io.Serializable;

public class ReadingProgress implements Serializable {
}

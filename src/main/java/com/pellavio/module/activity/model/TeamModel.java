/*
 * An empty Serializable type that holds no fields or behaviour.
 */
package com.pellavio.module.activity.model;

import java.io.Serializable;

public class TeamModel implements Serializable {
}

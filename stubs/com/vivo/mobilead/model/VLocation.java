// Stand-in for the ad SDK's location value, which no registry here serves.
package com.vivo.mobilead.model;

public class VLocation {
}

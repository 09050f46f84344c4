// Stand-in for the ad SDK's error value, which no registry here serves.
package com.vivo.mobilead.unified.base;

public class VivoAdError {
}

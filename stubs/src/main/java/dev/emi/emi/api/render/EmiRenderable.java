// Stand-in for EMI's EmiRenderable: something EMI can draw (drawing is presentation, so nothing here).
package dev.emi.emi.api.render;

public interface EmiRenderable {
}

// Stand-in for the Tapsell mediation SDK's app API (no registry serves it): how a shown ad ended.
package ir.tapsell.mediation.ad.show;

public enum AdShowCompletionState { COMPLETED }

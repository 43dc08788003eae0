/*
 * Holds one shared AdmobRewardedAdapter, which must be assigned before it is read.
 */
package ir.tapsell.mediation.adapter.admob

import ir.tapsell.utils.common.di.Provider

class AdmobAdapterProvider : Provider<AdmobRewardedAdapter> {
    companion object {
        lateinit var adapter: AdmobRewardedAdapter
    }
}

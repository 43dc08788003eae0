// Stand-in for the Tapsell SDK's dependency-injection marker (not served by any registry).
package ir.tapsell.utils.common.di

interface Provider<T>

// Stand-in for androidx.exifinterface (AAR, Google's repository only): the class that the ML camera
// module's provider checks for at the start; the module calls none of its members.
package androidx.exifinterface.media

class ExifInterface

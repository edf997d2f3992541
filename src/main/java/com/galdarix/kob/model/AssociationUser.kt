/*
 * Holds one user's membership in an association: ids, role, join time, donation and data strings,
 * plus state, level, stored text and share limits for the association. The six fields with private
 * setters change only through the chainable setters below, which return this object.
 */
package com.galdarix.kob.model

class AssociationUser {
    var idAssociation: Int? = null
        private set
    var idUser: Int? = null
        private set
    var role: Int? = null
        private set
    var dateTimeJoin: String? = null
        private set
    var donations: String? = null
        private set
    var associationUserData: String? = null
        private set

    var state: Int? = null
    var level: Int? = null
    var stored: String? = null

    var associationName: String? = null
    var maxCashToShare: String? = null
    var nextDateToGetShare: String? = null

    var canInvite = false
    /**
     * Boolean-style accessor for canInvite; the field itself stays publicly writable.
     */
    fun isCanInvite() = canInvite

    var canDelete = false
    fun isCanDelete() = canDelete

    /**
     * Each setter below assigns its field and returns this same instance, so calls chain, e.g.
     * AssociationUser().setIdUser(5).setRole(1).
     */
    fun setIdAssociation(idAssociation: Int?): AssociationUser {
        this.idAssociation = idAssociation
        return this
    }

    fun setIdUser(idUser: Int?): AssociationUser {
        this.idUser = idUser
        return this
    }

    fun setRole(role: Int?): AssociationUser {
        this.role = role
        return this
    }

    fun setDateTimeJoin(dateTimeJoin: String?): AssociationUser {
        this.dateTimeJoin = dateTimeJoin
        return this
    }

    fun setDonations(donations: String?): AssociationUser {
        this.donations = donations
        return this
    }

    fun setAssociationUserData(associationUserData: String?): AssociationUser {
        this.associationUserData = associationUserData
        return this
    }
}

/*
 * Holds a compile-time string constant for one-key login, reached through the companion object
 * without creating an instance.
 */
package com.callebex.gameaccelerater

class Constant {
    companion object {
        const val OneKeyLoginSecret: String =
            "VVkLQCm9luwicpd2+v9+IUV150VPbyLhWaE90A9cVADWph68aTBEbbNA2khxQBeUTQ6YrlNaagii+RaS7HJePXnAQ+7UKZw9e5c02Fx/n3uqMsXvUhO89Y9q99GNZLaUEkOKglHYbSASfxKl/iwpRAikl1NTWuGaW3bKdRkN5CdQXv6jHnchEB+aL0EXEqPghJqvM5ydrcAmsII+yxG84G2IblQssk4+isgT7rnrooiFh0fG9VkK2xYgqmtBzRO2j2hiGx7a3RQFMmVahsHtkOfUi7eQsF6b0O+1tEm7riwBLKt8kdJ59OdnpceZXFUm"

    }
}
